// Stand-in for the Cube card engine (com.antfin.cube), a native renderer no registry serves: the host's handler of JS API calls from Cube pages
package com.antfin.cube.platform.handler;

import com.alibaba.fastjson.JSONObject;

public interface ICKJsApiHandler {
    void callJsApi(String instanceKey, String pageInstanceId, JsApiContext jsApiContext);

    JsApiResult callJsApiSync(String instanceKey, String pageInstanceId, JsApiContext context);

    class JsApiContext {
        private final String jsMethodName;
        private final JSONObject jsParams;

        public JsApiContext(String jsMethodName, JSONObject jsParams) {
            this.jsMethodName = jsMethodName;
            this.jsParams = jsParams;
        }

        public String getJsMethodName() {
            return jsMethodName;
        }

        public JSONObject getJsParams() {
            return jsParams;
        }
    }

    class JsApiResult {
        private final JSONObject result;

        public JsApiResult(JSONObject result) {
            this.result = result;
        }

        public JSONObject getResult() {
            return result;
        }
    }
}
