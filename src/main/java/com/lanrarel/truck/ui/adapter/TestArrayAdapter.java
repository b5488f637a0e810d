package com.lanrarel.truck.ui.adapter;

/**
 * 主界面声明的适配器类型（主界面只声明其字段，未使用）
 */
public class TestArrayAdapter {
}
