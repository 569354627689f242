/*
 * Retrofit endpoint fetching radio.json as Radio objects keyed by string.
 */
package com.velveren.radioshqipexpress.data;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;

public interface RadioService {
    @GET("radio.json")
    Call<Map<String, Radio>> listRadios();
}
