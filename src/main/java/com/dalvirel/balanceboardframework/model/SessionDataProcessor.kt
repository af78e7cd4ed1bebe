/*
 * Renders a recorded balance-board session into a bitmap as trace lines. getSessionGraphicalPlot
 * prepares a white bitmap with a black frame and a centre cross, then passes its canvas to one
 * DataTypeDrawer constant. That constant first calls init, which stores the canvas size and
 * smaller side, clears its paths and adopts the session's board config. It then walks the session
 * samples from firstDataIndex onward, maps each one to canvas coordinates and joins them into a
 * Path drawn with its paint. Canvas size, config and paths live on each enum constant and carry
 * over between calls, so init must run before any mapping.
 */
package com.dalvirel.balanceboardframework.model

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import kotlin.math.max

object SessionDataProcessor {

    /**
     * Each constant draws a different selection of samples, and index 0 of its paths and paints
     * always holds the combined trace.
     */
    enum class DataTypeDrawer {

        COMBINED_CENTER_OF_MASS {

            // One path is enough because only the combined trace is drawn, and init resets it on
            // every draw.
            private val paths = Array(1) { Path() }
            private var paints = arrayOf(mainPathPaint)

            override fun getPaths() = paths
            override fun getPaints() = paints
            // Replaces the whole paint array, but draw only reads element 0, so the array needs at
            // least one entry.
            fun setPaints(paints: Array<Paint>) {
                this.paints = paints
            }

            override fun draw(session: Session, canvas: Canvas) {

                init(session.balanceBoardConfig,
                     canvas.width.toFloat(),
                     canvas.height.toFloat())

                // With one board the extent comes from the config, falling back to the canvas size
                // when the config or value is null; otherwise the fixed 552 by 436 extent is used.
                val boardWidth = if (mConfig.numBoards == 1) session.balanceBoardConfig?.boardWidth?.toFloat() ?: mCanvasWidth else 552.0f
                val boardHeight = if (mConfig.numBoards == 1) session.balanceBoardConfig?.boardHeight?.toFloat() ?: mCanvasHeight else 436.0f

                val dataSet = session.combinedBoardData

                for ((i, data) in dataSet.withIndex()) {
                    if (i >= session.firstDataIndex) {
                        // Coordinates are centred on zero, so they are shifted by half the extent
                        // and scaled to the smaller canvas side to keep the aspect square, and the
                        // max term centres that square on the wider axis. At 1920x1080 with extent
                        // 552, x=0 gives 276*1080/552+420 = 960.
                        val x = ((data.xCenterMass+(boardWidth/2))*mSmallestCanvasDimension/boardWidth) + (max(0f, (mCanvasWidth-mCanvasHeight)/2))
                        // y is negated so positive values point up on screen; with extent 436, y=0
                        // gives 218*1080/436+0 = 540, the canvas centre.
                        val y = ((data.yCenterMass*-1+(boardHeight/2))*mSmallestCanvasDimension/boardHeight) + (max(0f, (mCanvasHeight-mCanvasWidth)/2))

                        // The first kept sample starts the path and later ones extend it; if
                        // firstDataIndex is past the end, the path stays empty and nothing is
                        // drawn.
                        if (i == session.firstDataIndex) {
                            getPaths()[0].moveTo(x, y)
                        } else {
                            getPaths()[0].lineTo(x, y)
                        }
                    }
                }
                canvas.drawPath(getPaths()[0], getPaints()[0])
            }
        },

        COMBINED_JOYSTICK_LOCATION {

            private val paths = Array(1) { Path() }
            private var paints = arrayOf(mainPathPaint)

            override fun getPaths() = paths
            override fun getPaints() = paints
            fun setPaints(paints: Array<Paint>) {
                this.paints = paints
            }

            override fun draw(session: Session, canvas: Canvas) {

                init(session.balanceBoardConfig,
                     canvas.width.toFloat(),
                     canvas.height.toFloat())

                val dataSet = session.combinedBoardData

                for ((i, data) in dataSet.withIndex()) {
                    if (i >= session.firstDataIndex) {
                        // Pointer values scale linearly across the full canvas without a square
                        // aspect: -1 maps to 0, 0 to half the width (960 at 1920), and 1 to the
                        // full width.
                        val x = ((data.xPointerLocation + 1) * mCanvasWidth)/2
                        // Negation puts 1 at the top edge (y=0) and -1 at the bottom (y=height).
                        val y = ((data.yPointerLocation * -1 + 1) * mCanvasHeight)/2

                        if (i == session.firstDataIndex) {
                            getPaths()[0].moveTo(x, y)
                        } else {
                            getPaths()[0].lineTo(x, y)
                        }
                    }
                }
                canvas.drawPath(getPaths()[0], getPaints()[0])
            }
        },

        COMBINED_AND_INDIVIDUAL_BOARDS_CENTER_OF_MASS {

            // Created lazily on first use so the array length can follow mConfig.numBoards.
            private var _paths: Array<Path>? = null
            private var _paints: Array<Paint>? = null

            override fun getPaths(): Array<Path> {
                if (null == _paths) {
                    // One path for the combined trace plus one per board; the length is fixed at
                    // the first call, so later config changes do not resize it.
                    _paths = Array(1 + mConfig.numBoards) { Path() }
                }
                // The else branch returns the array just created; the throw fires only if _paths
                // is null again at this point.
                return if (null == _paths) { throw AssertionError("Set to null by another thread") } else { _paths!! }
            }

            override fun getPaints(): Array<Paint> {
                if (null == _paints) {
                    // Index 0 gets the red main paint, and every board entry gets the light grey
                    // paint.
                    _paints = Array(1 + mConfig.numBoards) { i -> if (i == 0) { mainPathPaint } else { secondaryPathPaint } }
                }
                return if (null == _paints) { throw AssertionError("Set to null by another thread") } else { _paints!! }
            }

            override fun draw(session: Session, canvas: Canvas) {

                init(session.balanceBoardConfig,
                     canvas.width.toFloat(),
                     canvas.height.toFloat())

                var x: Float
                var y: Float
                var boardNum: Int

                // First display the combined path.
                for ((i, data) in session.combinedBoardData.withIndex()) {
                    if (i >= session.firstDataIndex) {
                        // Same mapping as COMBINED_CENTER_OF_MASS but always with the fixed 552 by
                        // 436 extent, whatever numBoards is.
                        x = ((data.xCenterMass+(552.0f/2))*mSmallestCanvasDimension/552f) + (max(0f, (mCanvasWidth-mCanvasHeight)/2))
                        y = ((data.yCenterMass*-1+(436.0f/2))*mSmallestCanvasDimension/436f) + (max(0f, (mCanvasHeight-mCanvasWidth)/2))

                        if (i == session.firstDataIndex) {
                            getPaths()[0].moveTo(x, y)
                        } else {
                            getPaths()[0].lineTo(x, y)
                        }
                    }
                }
                canvas.drawPath(getPaths()[0], getPaints()[0])

                // Then display the individual boards.
                boardNum = 1
                // Each entry of individualBoardData is indexed by board; this pass reads datas[0]
                // into path 1.
                for ((i, datas) in session.individualBoardData.withIndex()) {
                    if (i >= session.firstDataIndex) {
                        // Scales to the full canvas width, not the smaller side; x=0 gives
                        // 60.75*1920/243 = 480, a quarter of a 1920 canvas.
                        x = (datas[0].xCenterMass + 243f/4) * mCanvasWidth/243f
                        y = (datas[0].yCenterMass * -1 + (436f/2)) * mCanvasHeight/436

                        if (i == session.firstDataIndex) {
                            getPaths()[boardNum].moveTo(x, y)
                        } else {
                            getPaths()[boardNum].lineTo(x, y)
                        }
                    }
                }
                // The post-increment uses paint 1 and then advances boardNum to 2 for the second
                // board.
                canvas.drawPath(getPaths()[boardNum], getPaints()[boardNum++])

                for ((i, datas) in session.individualBoardData.withIndex()) {
                    if (i >= session.firstDataIndex) {
                        // Offset by three quarters of 243, so x=0 gives 182.25*1920/243 = 1440 on
                        // a 1920 canvas.
                        x = (datas[1].xCenterMass + 243f/4*3) * mCanvasWidth/243f
                        y = (datas[1].yCenterMass * -1 + (436.0f/2)) * mCanvasHeight/436f

                        if (i == session.firstDataIndex) {
                            getPaths()[boardNum].moveTo(x, y)
                        } else {
                            getPaths()[boardNum].lineTo(x, y)
                        }
                    }
                }
                canvas.drawPath(getPaths()[boardNum], getPaints()[boardNum++])
            }
        },

        COMBINED_JOYSTICK_AND_INDIVIDUAL_BOARDS_CENTER_OF_MASS {

            private var _paths: Array<Path>? = null
            private var _paints: Array<Paint>? = null

            override fun getPaths(): Array<Path> {
                if (null == _paths) {
                    // Sized lazily like the previous constant, to 1 plus numBoards at the first
                    // call.
                    _paths = Array(1 + mConfig.numBoards) { Path() }
                }
                return if (null == _paths) { throw AssertionError("Set to null by another thread") } else { _paths!! }
            }

            override fun getPaints(): Array<Paint> {
                if (null == _paints) {
                    _paints = Array(1 + mConfig.numBoards) { i -> if (i == 0) { mainPathPaint } else { secondaryPathPaint } }
                }
                return if (null == _paints) { throw AssertionError("Set to null by another thread") } else { _paints!! }
            }

            override fun draw(session: Session, canvas: Canvas) {

                init(session.balanceBoardConfig,
                     canvas.width.toFloat(),
                     canvas.height.toFloat())

                var x: Float
                var y: Float
                var boardNum: Int

                // First build the combined joystick path.
                for ((i, data) in session.combinedBoardData.withIndex()) {
                    if (i >= session.firstDataIndex) {
                        // Here the combined trace is the pointer location, scaled like
                        // COMBINED_JOYSTICK_LOCATION and drawn beneath the board traces.
                        x = ((data.xPointerLocation + 1) * mCanvasWidth)/2
                        y = ((data.yPointerLocation * -1 + 1) * mCanvasHeight)/2

                        if (i == session.firstDataIndex) {
                            getPaths()[0].moveTo(x, y)
                        } else {
                            getPaths()[0].lineTo(x, y)
                        }
                    }
                }
                canvas.drawPath(getPaths()[0], getPaints()[0])

                // Then the individual boards.
                boardNum = 1
                for ((i, datas) in session.individualBoardData.withIndex()) {
                    if (i >= session.firstDataIndex) {
                        x = (datas[0].xCenterMass + 243f/4) * mCanvasWidth/243f
                        y = (datas[0].yCenterMass * -1 + (436f/2)) * mCanvasHeight/436

                        if (i == session.firstDataIndex) {
                            getPaths()[boardNum].moveTo(x, y)
                        } else {
                            getPaths()[boardNum].lineTo(x, y)
                        }
                    }
                }
                canvas.drawPath(getPaths()[boardNum], getPaints()[boardNum])
                // Set explicitly rather than post-incremented, so the second board always uses
                // path and paint 2; this needs the arrays to have been created with numBoards of
                // at least 2.
                boardNum = 2
                for ((i, datas) in session.individualBoardData.withIndex()) {
                    if (i >= session.firstDataIndex) {
                        x = (datas[1].xCenterMass + 243f/4*3) * mCanvasWidth/243f
                        y = (datas[1].yCenterMass * -1 + (436f/2)) * mCanvasHeight/436

                        if (i == session.firstDataIndex) {
                            getPaths()[boardNum].moveTo(x, y)
                        } else {
                            getPaths()[boardNum].lineTo(x, y)
                        }
                    }
                }
                canvas.drawPath(getPaths()[boardNum], getPaints()[boardNum])
            }
        };

        /**
         * Default values only; init overwrites them with the real canvas size before each draw,
         * and every constant holds its own copy.
         */
        var mCanvasWidth: Float = 1920.0f
        var mCanvasHeight: Float = 1080.0f
        /**
         * Holds the smaller canvas side, which the centre-of-mass traces scale by so they stay
         * square.
         */
        var mSmallestCanvasDimension: Float = 1f

        val mainPathPaint = Paint().apply {
            isAntiAlias = true
            color = Color.RED
            style = Paint.Style.STROKE
        }

        val secondaryPathPaint = Paint().apply {
            isAntiAlias = true
            color = Color.LTGRAY
            style = Paint.Style.STROKE
        }

        /**
         * init replaces this only when the session config is non-null, so a null config keeps the
         * last one this constant saw.
         */
        var mConfig: BalanceBoardConfig = BalanceBoardConfig(null, null, null, null, null, null)

        abstract fun getPaths(): Array<Path>
        abstract fun getPaints(): Array<Paint>
        abstract fun draw(session: Session, canvas: Canvas)
        /**
         * The draw methods always pass the canvas size, so the default arguments are not used by
         * them.
         */
        protected fun init(config: BalanceBoardConfig?,
                           canvasWidth: Float = 1920.0f,
                           canvasHeight: Float = 1080.0f) {

            mCanvasWidth = canvasWidth
            mCanvasHeight = canvasHeight
            mSmallestCanvasDimension = if (mCanvasHeight < mCanvasWidth) mCanvasHeight else mCanvasWidth
            // Clears points from the previous draw so traces do not accumulate; it runs before the
            // config is replaced, so lazily created arrays take their size from the config held
            // until now.
            getPaths().forEach { it.reset() }
            if (null != config) mConfig = config
        }
    }

    fun getSessionGraphicalPlot(session: Session,
                                dataTypeDrawer: DataTypeDrawer = DataTypeDrawer.COMBINED_CENTER_OF_MASS,
                                canvasWidth: Float = 1920.0f,
                                canvasHeight: Float = 1080.0f
                                ): Bitmap {

        val canvas = Canvas()
        // Float sizes are truncated to Int, and RGB_565 has no alpha channel, so the white fill
        // gives an opaque background.
        val bitmap = Bitmap.createBitmap(canvasWidth.toInt(), canvasHeight.toInt(), Bitmap.Config.RGB_565)

        canvas.setBitmap(bitmap)
        canvas.drawColor(Color.WHITE)

        val paint = Paint().apply {
            isAntiAlias = true
            color = Color.BLACK
            style = Paint.Style.STROKE
        }

        // The frame and the centre cross are drawn before the trace so the trace lies on top.
        canvas.drawRect(0f, 0f, canvasWidth, canvasHeight, paint)
        canvas.drawLine(0f, 0f, canvasWidth, 0f, paint)
        canvas.drawLine(0f, canvasHeight / 2, canvasWidth, canvasHeight / 2, paint)
        canvas.drawLine(canvasWidth / 2, 0f, canvasWidth / 2, canvasHeight, paint)

        // The drawer reads the bitmap's integer width and height from the canvas, not the float
        // arguments.
        dataTypeDrawer.draw(session, canvas)

        return bitmap
    }
}
