/*
 * Stand-in for the cocos2d-x engine's JS bridge (org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge): there is no JS engine,
 * so every string the app hands to the game is printed and kept, in order, for whoever plays the game's side.
 */
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxJavascriptJavaBridge {

    public static final List<String> evaluated = new ArrayList<>();

    /**
     * Always 0; the engine's version evaluates it as JavaScript.
     */
    public static int evalString(String value) {
        evaluated.add(value);
        System.out.println("[JS] " + value);
        return 0;
    }
}
