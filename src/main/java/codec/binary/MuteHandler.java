/*
 * A Composite whose getContent calls getContent on every delegate in list order; self gives this
 * and newInstance a fresh empty MuteHandler.
 */
package codec.binary;

import java.util.ArrayList;

public class MuteHandler extends Composite {


    public MuteHandler getEncoded() {
        return new MuteHandler();
    }

    public MuteHandler getContentBytes() {
        return this;
    }

    public void getContent() {
        for(MuteHandler del : (ArrayList<MuteHandler>) getDelegates()) del.getContent();
    }
    @Override
    public Composite self() {
        return getContentBytes();
    }
    @Override
    public Composite newInstance() {
        return getEncoded();
    }
}
