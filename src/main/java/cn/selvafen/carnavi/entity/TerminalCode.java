/*
 * Both lists have setters so a caller can fill the holder. A lookup uses one index into both
 * lists, so replacing one list without the other breaks the pairing.
 */
package cn.selvafen.carnavi.entity;

import java.util.List;

/**
 * 地区下拉框的名称与编码，两个列表按位置对应
 */
public class TerminalCode {
    private List<String> name;
    private List<String> code;

    public List<String> getName() {
        return name;
    }

    public void setName(List<String> name) {
        this.name = name;
    }

    public List<String> getCode() {
        return code;
    }

    public void setCode(List<String> code) {
        this.code = code;
    }
}
