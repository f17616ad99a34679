/*
 * Gson model that reads the response's "info" array into FavoriteWeb objects; it extends
 * BaseResult.
 */
package com.dordelor.yqpt.common.apiresult;

import com.google.gson.annotations.SerializedName;
import com.dordelor.yqpt.common.bean.FavoriteWeb;

public class FavoriteWebResult extends BaseResult {

    /**
     * The array comes back null, not empty, when the response has no "info" key.
     */
    @SerializedName("info")
    private FavoriteWeb[] favoriteWeb;

    public FavoriteWeb[] getFavoriteWeb() {
        return favoriteWeb;
    }

    public void setFavoriteWeb(FavoriteWeb[] favoriteWeb) {
        this.favoriteWeb = favoriteWeb;
    }
}
