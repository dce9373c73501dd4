/*
 * Lets an adapter report which swipe layout resource id belongs to each position.
 */
package com.dordanor.cloudhelp.slide.delete;

public interface SwipeAdapterInterface {

    int getSwipeLayoutResourceId(int position);

}
