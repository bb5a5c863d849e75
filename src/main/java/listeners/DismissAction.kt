/*
 * invoke drops the action's result, so any return value is lost and invoke returns Unit.
 */
package listeners

/** A dialog's other answer that still runs the wrapped action (kind 11: open without saving). */
class DismissAction(val action: () -> Any?, val kind: Int) : () -> Unit {
    override fun invoke() {
        action()
    }
}
