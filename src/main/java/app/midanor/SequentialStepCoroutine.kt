package app.midanor

// Runs the given steps in order, passing each step's index to the runner.
suspend fun runSequentialSteps(
    steps: Array<ProcessingMode>,
    runner: ProcessingStep,
    context: ProgressListener
) {
    for (i in steps.indices) {
        when (steps[i]) {
            // RunOnly entries do nothing but still use up an index, so later steps get their array
            // position.
            ProcessingMode.RunOnly -> {
            }

            ProcessingMode.RunStep -> {
                runner.runStep(context, i)
            }

            ProcessingMode.TrackProgress -> {
                runner.runStepTracked(context, i)
            }
        }
    }
}
