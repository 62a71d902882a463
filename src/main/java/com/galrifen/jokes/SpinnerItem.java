/*
 * Holds one spinner choice as text, value and extra strings. WriteJokeSpinnerAdapter reads only
 * text.
 */
package com.galrifen.jokes;

final class SpinnerItem {
    String text;
    String value;
    String extra;
    
    final WriteJokeCommActivity activity;
    
    public SpinnerItem(WriteJokeCommActivity writeJokeCommActivity, String text,String value,String extra) {
    	activity = writeJokeCommActivity;
        this.text = text;
        this.value = value;
        this.extra = extra;
    }
}
