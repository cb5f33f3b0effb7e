/*
 * Declares three setup steps a screen implements: building views, loading data and wiring click
 * handlers.
 */
package cn.selvafen.carnavi.ui.base;

public interface BaseViewInterface {
    void initView();

    void initData();

    void setOnClickListener();
}
