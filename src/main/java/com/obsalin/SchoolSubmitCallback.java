/*
 * Forwards each REST response from the feedback provider's school submission to
 * SubmitSchoolActivity.onSubmitResponse unchanged; it keeps no state beyond the activity
 * reference.
 */
package com.obsalin;

import com.obsalin.provider2.FeedbackProvider;
import com.obsalin.rest.RestResponse;

/**
 * The {@link FeedbackProvider.SubmitCallback} for
 * {@link SubmitSchoolActivity}.
 * 
 * 
 */
class SchoolSubmitCallback implements FeedbackProvider.SubmitCallback
{
	
	final SubmitSchoolActivity activity;
	
	SchoolSubmitCallback(final SubmitSchoolActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onResponse(RestResponse response)
	{
		activity.onSubmitResponse(response);
	}
	
}
