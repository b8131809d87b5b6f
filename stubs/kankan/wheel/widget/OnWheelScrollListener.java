/* Stand-in for the kankan wheel library's OnWheelScrollListener: told when a drag of a wheel starts and ends. */
package kankan.wheel.widget;

public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
