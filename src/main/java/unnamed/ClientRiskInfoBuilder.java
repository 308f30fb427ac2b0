/*
 * Gathers the six optional ClientRiskInfo values through chained setters, each of which also
 * raises its presence flag, and passes itself to the ClientRiskInfo constructor in build. Calling
 * a setter again overwrites the value, a raised flag is never lowered, and each build makes a new
 * message from the current state.
 */
package unnamed;

public class ClientRiskInfoBuilder {

  int high;
  int mid;
  int low;
  int info;
  boolean sameip;
  boolean tamper;

  boolean hasHigh = false;
  boolean hasMid = false;
  boolean hasLow = false;
  boolean hasInfo = false;
  boolean hasSameip = false;
  boolean hasTamper = false;

  ClientRiskInfoBuilder() {
  }

  public ClientRiskInfoBuilder setHigh(int value) {
hasHigh = true;
    this.high = value;
    return this;
  }

  public ClientRiskInfoBuilder setMid(int value) {
hasMid = true;
    this.mid = value;
    return this;
  }

  public ClientRiskInfoBuilder setLow(int value) {
hasLow = true;
    this.low = value;
    return this;
  }

  public ClientRiskInfoBuilder setInfo(int value) {
hasInfo = true;
    this.info = value;
    return this;
  }

  public ClientRiskInfoBuilder setSameip(boolean value) {
hasSameip = true;
    this.sameip = value;
    return this;
  }

  public ClientRiskInfoBuilder setTamper(boolean value) {
hasTamper = true;
    this.tamper = value;
    return this;
  }

  public ClientRiskInfo build() {
    return new ClientRiskInfo(this);
  }
}
