/*
 * Carries the single integer result of a terminal register or modify request.
 */
package cn.selvafen.carnavi.entity;

/**
 * 终端注册或修改的结果，1 为成功
 */
public class TerminalRegister {
    private int result;

    public int getResult() {
        return result;
    }
}
