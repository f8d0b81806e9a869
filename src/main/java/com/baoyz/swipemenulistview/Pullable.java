/*
 * Two queries an implementer answers about whether its content has reached the bottom or the top.
 */
package com.baoyz.swipemenulistview;

public interface Pullable {
    /**
     * 判断是否滑到了底部
     */
    boolean canPullUp();
    
    /**
     * 判断是否滑到了顶部
     */
    boolean canPullDown();
}
