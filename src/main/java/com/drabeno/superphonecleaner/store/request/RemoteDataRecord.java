package com.drabeno.superphonecleaner.store.request;

import com.drabeno.superphonecleaner.server.request.DataWrapper;

/**
 * The campaign request body, {"data": ...}. CampaignFetcher fills data with the encoded
 * ClientInfo when it is still empty.
 */
public class RemoteDataRecord extends DataWrapper {
}
