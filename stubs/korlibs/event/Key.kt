// Stand-in for KorGE 5's korlibs.event.Key (KorGE is not served): the letter keys.
package korlibs.event

enum class Key { A, B, C, D, E, F, G, H, I, J, K, L, M, N, O, P, Q, R, S, T, U, V, W, X, Y, Z }
