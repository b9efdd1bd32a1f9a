// Stand-in for the GIF library's (pl.droidsonroids.gif) loop-end callback.
package pl.droidsonroids.gif;

public interface AnimationListener {
    /** Called at the end of each loop; loopNumber counts from 0. */
    void onAnimationCompleted(int loopNumber);
}
