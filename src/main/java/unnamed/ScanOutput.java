/*
 * Holder passed to QVMScanner.ScanFile; QvmEngine reads resultCode from it afterwards.
 */
package unnamed;

import com.qihoo.security.engine.qvm.QVMScanner;

 public class ScanOutput {

     final QVMScanner scanner;
        public int resultCode;
        public String resultMessage;

        public ScanOutput(QVMScanner scanner) {
            this.scanner = scanner;
        }
    }
