package com.drabeno.superphonecleaner.store.response;

import com.drabeno.superphonecleaner.server.response.DataWrapper;

/**
 * The campaign reply envelope, {"data": "<encoded ConfigResponse>"}.
 */
public class LocalDataRecord extends DataWrapper {
}
