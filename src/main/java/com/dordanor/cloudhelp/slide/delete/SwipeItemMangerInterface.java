/*
 * Contract for tracking which swipe rows are open, by position or by layout, under a selectable
 * mode.
 */
package com.dordanor.cloudhelp.slide.delete;

import java.util.List;

public interface SwipeItemMangerInterface {


    void openItem(int position);

    void closeItem(int position);

    void closeAllExcept(SwipeLayout layout);

    List<Integer> getOpenItems();

    List<SwipeLayout> getOpenLayouts();

    void removeShownLayouts(SwipeLayout layout);

    boolean isOpen(int position);

    /**
     * The mode type is nested in the implementing class, so this contract depends on that class.
     */
    SwipeItemMangerImpl.Mode getMode();

    void setMode(SwipeItemMangerImpl.Mode mode);
}
