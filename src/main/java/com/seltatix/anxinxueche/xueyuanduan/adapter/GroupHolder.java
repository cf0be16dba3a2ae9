/*
 * Holds the image view of a group row for reuse across binds.
 */
package com.seltatix.anxinxueche.xueyuanduan.adapter;

import android.widget.ImageView;

class GroupHolder {
	public ImageView iv_group;
}
