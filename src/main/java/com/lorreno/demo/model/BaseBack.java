/*
 * Read-only holder for a response's id and its nested result code and message; the fields have no
 * setters, only getters.
 */
package com.lorreno.demo.model;

/**
 * 乐橙接口的通用返回 {id, result{code, msg}}
 */
public class BaseBack {
    private String id;
    private Result result;

    public String getId() {
        return id;
    }

    public Result getResult() {
        return result;
    }

    public class Result {
        private String code;
        private String msg;

        public String getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }
    }
}
