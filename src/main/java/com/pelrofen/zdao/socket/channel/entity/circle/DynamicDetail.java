/*
 * Gson model for the detail of one moment: BaseResult's ret and err, plus the data key parsed
 * straight into a CircleMoment, which is null if absent.
 */
package com.pelrofen.zdao.socket.channel.entity.circle;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.db.entity.CircleMoment;
import com.pelrofen.zdao.socket.channel.entity.BaseResult;

public class DynamicDetail extends BaseResult{

    public DynamicDetail(int ret, String err) {
        super(ret, err);
    }

    @SerializedName(value = "data")
    public CircleMoment data;
}
