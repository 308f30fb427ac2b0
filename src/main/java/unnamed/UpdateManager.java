/*
 * Lazily created singleton. Its two actions each dispatch one state to the UpdateStateMachine
 * singleton: continuing a download, or starting the update-check service.
 */
package unnamed;

public class UpdateManager {
    private static UpdateManager instance = null;
    private static SystemUpdateBase service = null;
    
    public static UpdateManager getInstance() {
    	if (service == null) {
    		if (instance == null) {
    			instance = new UpdateManager();
    		}
    	}
    	
    	return instance;
    }
    
    public void reset() {

    }

    public void continueDownload() {
    	UpdateStateMachine.getInstance().dispatch(UpdateState.STATE_IS_CONTINUE_DOWNLOAD);
    }
    
    public void startV5Service() {
    	UpdateStateMachine.getInstance().dispatch(UpdateState.STATE_START_V5_SERVICE);
    }

}
