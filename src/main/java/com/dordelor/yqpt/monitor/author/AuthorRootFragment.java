/*
 * Plugs author monitoring into BaseMonitorRootFragment. It supplies the fetch through
 * MobileApi.getMonitorAuthorList and takes the AuthorMonitor array out of the result. It builds
 * one MonitorAuthorSubFragment per author, titled with the author's name, and names
 * MonitorAuthorSettingActivity as the settings screen. The callback from newFetchResponse forwards
 * success to onFetchResponse and failure to onFetchFailure.
 */
package com.dordelor.yqpt.monitor.author;

import android.content.Intent;
import android.support.annotation.NonNull;

import com.dordelor.yqpt.common.apicall.ApiResponse;
import com.dordelor.yqpt.common.apicall.MobileApi;
import com.dordelor.yqpt.common.apiresult.AuthorListResult;
import com.dordelor.yqpt.common.bean.AuthorMonitor;
import com.dordelor.yqpt.monitor.BaseMonitorRootFragment;
import com.dordelor.yqpt.monitor.MonitorAuthorSubFragment;
import com.dordelor.yqpt.monitor.MonitorBaseFragment;

public class AuthorRootFragment extends BaseMonitorRootFragment<AuthorMonitor, AuthorListResult> {

	/**
	 * Creates the author monitor root fragment.
	 * 
	 * @return root fragment for author monitoring
	 */
	public static AuthorRootFragment newInstance() {
		return new AuthorRootFragment();
	}

	@Override
	protected ApiResponse<AuthorListResult> newFetchResponse() {
		// A new callback is built on each call; it adds no handling of its own beyond forwarding
		// to the base class.
		return new ApiResponse<AuthorListResult>() {

			@Override
			public void onResponse(AuthorListResult response) {
				onFetchResponse(response);
			}

			@Override
			public void onFailure(Throwable t) {
				onFetchFailure();
			}
		};
	}

	@Override
	protected void fetchMonitor(@NonNull ApiResponse<AuthorListResult> callback) {
		MobileApi.getMonitorAuthorList(callback);
	}

	@Override
	protected AuthorMonitor[] getResultMonitor(AuthorListResult response) {
		// The base class receives whatever array the response holds, unchanged.
		return response.getAuthors();
	}

	@Override
	protected MonitorBaseFragment getChildFragment(AuthorMonitor monitor, int position) {
		// The author id is converted to a string before being passed to the child fragment.
		return MonitorAuthorSubFragment.newInstance(2, String.valueOf(monitor.getAuthorId()));
	}

	@Override
	protected String getChildFragmentTitle(AuthorMonitor monitor, int position) {
		return monitor.getName();
	}

	@Override
	protected Intent getSettingsUiIntent() {
		return new Intent(getActivity(), MonitorAuthorSettingActivity.class);
	}
}
