// Stand-in for KorGE 5's korlibs.render.GameWindow (KorGE is not served): only the quality setting the project names.
package korlibs.render

class GameWindow {
    enum class Quality { PERFORMANCE, QUALITY, AUTOMATIC }
}
