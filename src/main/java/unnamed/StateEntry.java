/*
 * One registration in UpdateStateMachine, pairing a state with its handler and the machine that
 * owns it.
 */
package unnamed;

class StateEntry {

    final UpdateStateMachine owner;
    public UpdateState state;
    public StateHandler handler;

    StateEntry(UpdateStateMachine owner, UpdateState state, StateHandler handler) {
        this.owner = owner;
        this.state = state;
        this.handler = handler;
    }
}
