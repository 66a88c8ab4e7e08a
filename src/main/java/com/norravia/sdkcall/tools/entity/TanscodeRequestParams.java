package com.norravia.sdkcall.tools.entity;

/**
 * Reply of user/transcode_request: result 0 is success, transcode the new migration code.
 */
public class TanscodeRequestParams {
    private int result;
    private String transcode;

    public int getResult() {
        return result;
    }

    public String getTranscode() {
        return transcode;
    }
}
