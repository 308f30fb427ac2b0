/*
 * Callback that UpdateStateMachine.dispatch runs for a registered state.
 */
package unnamed;

public interface StateHandler {
    void handle(UpdateStateMachine machine);
}
