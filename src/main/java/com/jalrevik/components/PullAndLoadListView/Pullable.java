/*
 * Reports whether a pull-down or pull-up gesture may start now.
 */
package com.jalrevik.components.PullAndLoadListView;

public interface Pullable {

	boolean canPullDown();

	boolean canPullUp();

}
