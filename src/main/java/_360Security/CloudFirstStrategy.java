/*
 * Decides, in a cloud-first order, whether a scan result should go on to another engine and which
 * engine comes next. Both methods read the owning dispatcher's stopped flag and enabledTypes.
 * accepts judges result.state together with fileInfo.level, and getPriority walks a fall-through
 * chain of engine types that starts at a point picked by result.state.
 */
package _360Security;

import com.qihoo.security.services.ScanResult;

class CloudFirstStrategy implements ScanFilter {
    final ScanDispatcher owner;

    public CloudFirstStrategy(ScanDispatcher dispatcher) {
        this.owner = dispatcher;
    }

    @Override
    public boolean accepts(ScanResult result) {
        boolean accepted = true;
        // A stopped dispatcher or an interrupted thread rejects every result, so scanWithStrategy
        // finalizes it as state 127 instead of chaining further.
        if(!this.owner.stopped && !Thread.currentThread().isInterrupted()) {
            switch(result.state) {
                case 1:
                    // With engine 6 enabled, only levels of 50 and up stop the chain; without it,
                    // only levels 30–49 or exactly -1 go on, e.g. 40 → true, -1 → true, 10 →
                    // false, 55 → false.
                    if(this.owner.enabledTypes.get(6, false)) {
                        if(result.fileInfo.level >= 50) {
                            accepted = false;
                        }
                    } else if(result.fileInfo.level < 30 || result.fileInfo.level >= 50) {
                        accepted = result.fileInfo.level == -1;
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
                case 7:
                    //apk 文件
                    if(result.fileInfo.apkInfo != null) {
                        if(result.fileInfo.level >= 60 || result.fileInfo.isSystemApk()) {
                            accepted = false;
                        }
                    } else if(result.fileInfo.level >= 60) {
                        accepted = false;
                    }

                    return accepted;
                case 8:
                    return accepted;
                case 11:
                    if(result.fileInfo.level < 30 || result.fileInfo.level >= 50) {
                        accepted = result.fileInfo.level == -1;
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
            // Cases fall through on purpose: from state 0 the types tried are 2, 6, 1, 9, 5 and
            // then 7, and the first enabled one is returned; e.g. with only 1 and 5 enabled, state
            // 0 gives 1 and state 12 gives 5.
            case 0:
                if(this.owner.enabledTypes.get(2, false)) {
                    return 2;
                }
            case 1:
                if(this.owner.enabledTypes.get(6, false)) {
                    return 6;
                }
            case 11:
                if(this.owner.enabledTypes.get(1, false)) {
                    return 1;
                }
            case 7:
                if(this.owner.enabledTypes.get(9, false)) {
                    return 9;
                }
            case 12:
                if(this.owner.enabledTypes.get(5, false)) {
                    return 5;
                }
            case 9:
                // Only a result that entered at case 0 can reach engine 7 here; a result in state
                // 9, or one entering at any later case, gets 0 when nothing before it is enabled.
                if(result.state == 0 && this.owner.enabledTypes.get(7, false)) {
                    return 7;
                }

                return 0;
            default:
                return 0;
        }
    }
}
