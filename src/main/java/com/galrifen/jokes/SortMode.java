/*
 * Modes that the home list's type listeners assign to listType before reloading.
 */
package com.galrifen.jokes;

enum SortMode {
    NEW,		//最新
    HOT,		//最热
    FAV,	//收藏
    RND,	//随机
    YAN
}
