/*
 * Routes update states to handlers: a lazily built singleton registers one handler per state, and
 * dispatch runs the first handler whose state matches. Handlers receive the machine itself, so
 * they can dispatch further states. The two V5 states use separate instances of V5UpdateChecker.
 */
package unnamed;

import com.qihoo.mkiller.app.App;

import java.util.ArrayList;
import java.util.List;

public class UpdateStateMachine {

    private static final String TAG = "UpdateTranslation";

    public static UpdateStateMachine instance = null;
    /**
     * Created when the class loads, so App.getInstance() must be ready before this class is first
     * used.
     */
    public static DownloadInfoDao translator = new DownloadInfoDao(App.getInstance());

    private final List handlers = new ArrayList();

    /**
     * Not synchronized; the handlers are registered only when the instance is first created.
     */
    public static UpdateStateMachine getInstance(){
        if (instance == null) {
            instance = new UpdateStateMachine();

            // register state handlers
            instance.registerHandler(UpdateState.STATE_CHECK_NEED_START_V5, new V5UpdateChecker());
            instance.registerHandler(UpdateState.STATE_IS_CONTINUE_DOWNLOAD, new ContinueDownloadHandler());
            instance.registerHandler(UpdateState.STATE_CHECK_CONDITION_RESTRICTION
                    , new ConditionRestrictionHandler());
            instance.registerHandler(UpdateState.STATE_START_DOWNLOAD, new DownloadHandler());
            instance.registerHandler(UpdateState.STATE_START_V5_SERVICE, new V5UpdateChecker());
            instance.registerHandler(UpdateState.STATE_CHECK_AND_UNPACK, new UnpackHandler());
            instance.registerHandler(UpdateState.STATE_POPUP_SYSTEM_UPDATE_ACTIVITY, new PopupActivityHandler());
        }

        return instance;
    }

    private void registerHandler(UpdateState state, StateHandler handler) {
        handlers.add(new StateEntry(this, state, handler));
    }

    /**
     * Enum constants are compared by identity; a state with no registered handler, such as either
     * entry state, is ignored without notice.
     */
    public void dispatch(UpdateState state){
        for(Object obj : handlers) {
            StateEntry entry = (StateEntry)obj;

            if(state == entry.state) {
                entry.handler.handle(this);
                // Stops after the first matching registration, so only one handler runs per
                // dispatch.
                break;
            }
        }
    }
}
