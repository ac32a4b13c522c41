package com.fenlano.android.hayyloapp.conn.appfront.respone;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.fenlano.android.hayyloapp.util.JsonUtil;

/**
 * The type Response container.
 */
public class ResponseContainer extends BaseResponse {

    //************************************************************************************************
    // Fields
    //************************************************************************************************
    private JsonObject resultData;

    //************************************************************************************************
    // Constructor
    //************************************************************************************************

    /**
     * Instantiates a new Response container.
     *
     * @param responseCode  the response code
     * @param resultMessage the result message
     * @param resultData    the result data
     */
    public ResponseContainer(int responseCode, String resultMessage, JsonObject resultData) {
        super(responseCode, resultMessage);
        this.resultData = resultData;
    }

    /**
     * No-arg constructor, so the object can be built empty and filled later through the setters.
     */
    public ResponseContainer(){}

    public JsonObject getResultData() {
        return resultData;
    }

    public void setResultData(JsonObject resultData) {
        this.resultData = resultData;
    }

    /**
     * Throws ClassCastException if the JSON is not an object, such as an array or a primitive.
     */
    public void setResultData(String json) {
        JsonParser parser = new JsonParser();
        this.resultData = (JsonObject) parser.parse(json);
    }

    //************************************************************************************************
    // Method
    //************************************************************************************************

    /**
     * Has error boolean.
     *
     * @return the boolean
     */
    public boolean hasError() {
        // Only code 1 counts as success; 0 and every negative code count as errors.
        return responseCode != 1;
    }

    /**
     * Gets response.
     *
     * @param <T>    the type parameter
     * @param tClass the t class
     * @return the response
     */
    public <T> T getResponse(Class<T> tClass) {
        // Turns resultData into tClass using JsonUtil; resultData is null if it was never set.
        return JsonUtil.fromJsonToObj(resultData, tClass);
    }

    @Override
    public String toString() {
        return "ResponseContainer{" +
                "responseCode='" + responseCode + '\'' +
                ", resultMessage='" + resultMessage + '\'' +
                ", resultData=" + resultData +
                '}';
    }
}
