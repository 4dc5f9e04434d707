/*
 * Fetches one member's details from a remote service by member id and returns the first result row
 * as a map through a get handler. Empty results and service failures go to a separate error
 * handler.
 */
package com.lormenix.core.share.models.cosmos;

import android.content.Context;

import com.lormenix.core.share.models.Member;
import com.lormenix.core.share.models.SmartShareErrorHandler;
import com.lormenix.core.share.models.SmartShareGetHandler;
import com.lormenix.cosmos.core.client.CosmosHttpResponseHandler;
import com.lormenix.cosmos.core.client.model.ErrorMessage;
import com.lormenix.cosmos.core.client.model.Page;
import com.lormenix.cosmos.core.client.model.Result;
import com.rl.R;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

public class CosmosMemberImpl extends CosmosBaseModel implements Member {

    public CosmosMemberImpl(Context context) {
        super(context);
    }

    /**
     * The member id goes into the request unchanged, and the reply arrives only through the two
     * handlers.
     */
    @Override
    public void getInfo(final String memberId, final SmartShareGetHandler handler, final SmartShareErrorHandler errorHandler) {

        execute("SC_MOB_MEMBER_INFO_GET", new HashMap<String, Object>() {

            {
                put("memberId", memberId);
            }

        }, new CosmosHttpResponseHandler() {
            @Override
            protected void onFailure(int statusCode, Header[] headers, ErrorMessage errorMessage) {
                errorHandler.onError(errorMessage.getMessage());
            }

            @Override
            protected void onSuccess(int statusCode, Header[] headers, Result result, Page page) {

                // A null or empty list is reported with the common error title, read through the
                // context field inherited from the base model.
                Collection<Map<String, Object>> list = result.getList();
                if (list == null || list.size() < 1) {
                    errorHandler.onError(CosmosMemberImpl.this.context.getString(R.string.common_error_title));
                } else {
                    // Only the first row is delivered, as its raw map; any further rows are
                    // ignored.
                    handler.onGet(list.toArray(new Map[0])[0]);
                }
            }
        });

    }
}
