package com.seltatix.anxinxueche.xueyuanduan.view.citypop;

import android.widget.PopupWindow;

/**
 * Description:城市切换的PopWindow
 */

public class CityPop extends PopupWindow {
}
