/*
 * Declarations only: three modes, an empty listener type, and a step interface whose two suspend
 * methods both take a listener and an index.
 */
package app.midanor

/** How runSequentialSteps treats one array position. */
enum class ProcessingMode { RunOnly, RunStep, TrackProgress }

/** Receives the progress of sequential steps. */
interface ProgressListener

/** Runs one step of a sequence by its index, plainly or with progress tracking. */
interface ProcessingStep {
    suspend fun runStep(context: ProgressListener, index: Int)

    suspend fun runStepTracked(context: ProgressListener, index: Int)
}
