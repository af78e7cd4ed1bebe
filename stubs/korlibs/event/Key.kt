// Stand-in for KorGE 5's korlibs.event.Key (KorGE is not served): keys by the names Android gives its key codes.
package korlibs.event

enum class Key {
    A, B, C, D, E, F, G, H, I, J, K, L, M, N, O, P, Q, R, S, T, U, V, W, X, Y, Z,
    SPACE, ENTER, LEFT, RIGHT, UP, DOWN;
}
