// Stand-in for the pull-to-refresh library's (com.handmark.pulltorefresh) loading header labels.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {
    void setLastUpdatedLabel(CharSequence label);
}
