package com.syvevex.model.networkservices;

import com.syvevex.model.vos.InstagramProfile;
import com.syvevex.model.vos.LinkedInProfile;
import com.syvevex.model.vos.LinkedInToken;
import com.syvevex.model.vos.ListPhotoInstagram;
import com.syvevex.model.vos.ListPlace;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * This interface is used for network connections.
 */
public interface OnApiRequest {

    // Google search place
    @GET
    Call<ListPlace> getSearchPlace(@Url String url, @Query("address") String address);

    // Google search location
    @GET(ApiUrl.API_GET_ADDRESS)
    Call<ListPlace> getLocationDetail(@Query("latlng") String latlng);


    // Instagram
    // Get access token
    @FormUrlEncoded
    @POST
    Call<InstagramProfile> requestAccessToken(@Url String url, @Field("client_id") String clientId,
            @Field("client_secret") String clientSecret,
            @Field("grant_type") String grantType,
            @Field("redirect_uri") String redirectUrl,
            @Field("code") String authCode);

    // Get home photos instagram
    @GET
    Call<ListPhotoInstagram> getPhotoInstagram(@Url String authUrl, @Query("access_token") String accessToken);

    // Linked in
    // Get access token
    @GET(ApiUrl.REQUEST_LINKED_IN_TOKEN)
    Call<LinkedInToken> requestLinkedInToken(@Query("grant_type") String grantType, @Query("code") String authCode,
            @Query("redirect_uri") String redirectUrl, @Query("client_id") String clientId,
            @Query("client_secret") String clientSecret);

    // Get frofile
    @GET(ApiUrl.GET_LINKED_IN_PROFILE)
    Call<LinkedInProfile> getCompanyAndRole(@Header("Authorization") String token, @Header("Content-Type") String contentType);
}
