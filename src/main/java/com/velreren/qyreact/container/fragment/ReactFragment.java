/*
 * Restricts React view creation to params that ParamsValidator accepts, caching a pass so
 * validation stops once it succeeds, while a failure is retried on the next call.
 */
package com.velreren.qyreact.container.fragment;

import com.velreren.qyreact.base.HostParamsParcel;
import com.velreren.qyreact.utils.ParamsValidator;

public class ReactFragment extends QYReactFragment
{
    private boolean paramsChecked = false;

    @Override
    protected boolean isParamsValid(HostParamsParcel params)
    {
        if(!paramsChecked)
            paramsChecked = ParamsValidator.validate(getActivity(), params);
        return paramsChecked;
    }
}
