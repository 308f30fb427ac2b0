/*
 * Works like the cloud-first filter but in a local-first engine order for the dispatcher. accepts
 * decides from result.state and fileInfo.level whether a result should continue to another engine,
 * and getPriority returns the next enabled engine type, or 0 when none is left.
 */
package _360Security;

import com.qihoo.security.services.ScanResult;

class LocalFirstStrategy implements ScanFilter {
    final ScanDispatcher owner;

    public LocalFirstStrategy(ScanDispatcher dispatcher) {
        this.owner = dispatcher;
    }

    @Override
    public boolean accepts(ScanResult result) {
        boolean accepted = true;
        if(!this.owner.stopped && !Thread.currentThread().isInterrupted()) {
            switch(result.state) {
                case 1:
                    // Without engine 6, only levels 30–49 continue; unlike the cloud-first filter,
                    // level -1 is rejected here as well, e.g. 35 → true, -1 → false.
                    if(this.owner.enabledTypes.get(6, false)) {
                        if(result.fileInfo.level >= 50) {
                            accepted = false;
                        }
                    } else if(result.fileInfo.level < 30 || result.fileInfo.level >= 50) {
                        accepted = false;
                    }

                    return accepted;
                case 6:
                    if(result.fileInfo.level >= 60) {
                        accepted = false;
                    }

                    return accepted;
                case 3:
                case 4:
                case 5:
                case 10:
                default:
                    return false;
                // State 7 is accepted here with no level or APK check.
                case 7:
                case 8:
                    return accepted;
                case 11:
                    if(result.fileInfo.level < 30 || result.fileInfo.level >= 50) {
                        accepted = false;
                    }

                    return accepted;
                case 9:
                    return false;
                case 12:
                    if(result.fileInfo.level >= 50) {
                        accepted = false;
                    }

                    return accepted;
                case 13:
                    return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 返回下一个要使用的引擎类型，0 表示没有
     */
    @Override
    public int getPriority(ScanResult result) {
        switch(result.state) {
            // The fall-through order from state 0 is 1, 2, 6, 9, 5 and then 7; state 7 enters at
            // 2, so with only 6 and 9 enabled, state 7 yields 6.
            case 0:
                if(this.owner.enabledTypes.get(1, false)) {
                    return 1;
                }
            case 7:
                if(this.owner.enabledTypes.get(2, false)) {
                    return 2;
                }
            case 1:
                if(this.owner.enabledTypes.get(6, false)) {
                    return 6;
                }
            case 11:
                if(this.owner.enabledTypes.get(9, false)) {
                    return 9;
                }
            case 12:
                if(this.owner.enabledTypes.get(5, false)) {
                    return 5;
                }
            case 9:
                // The result.state == 0 test lets only a fall-through from case 0 reach engine 7;
                // a result that enters at case 9 gets 0.
                if(result.state == 0 && this.owner.enabledTypes.get(7, false)) {
                    return 7;
                }

                return 0;
            default:
                return 0;
        }
    }
}
