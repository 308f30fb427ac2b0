package com.qihoo.mkiller.protocol;

/**
 * Clicks on a text shown by DefaultProtocolManager.showProtocol.
 */
public interface IProtocolClickListener {

    /** A link was clicked; which is its number, counting the links of the text from 0 in order. */
    void onProtocolClick(int which);

    /** The text was clicked outside every link; position is the character offset clicked. */
    void onNoProtocolClick(int position);
}
