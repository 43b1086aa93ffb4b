/*
 * Nested event classes: the face-action event carries one flag fixed at construction, and the
 * update event carries no data.
 */
package com.gj.basemodule;

public final class CommonEvents {
    public final static class FaceActionEvent{

        private final boolean input;

        public FaceActionEvent(boolean isInput){
            this.input=isInput;
        }

        public final boolean getInput() {
            return input;
        }


    }


    public final static class UpdateEvent{

    }
}
