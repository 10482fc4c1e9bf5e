/*
 * Lists download and patch failure kinds, each carrying a fixed integer code from 1 to 8 that
 * getCode returns.
 */
package com.velreren.qyreact.container.view;

public enum DownloadError
{
    patch_url_fail(1),
    cancelled(2),
    download_url_fail(3),
    download_not_complete(4),
    unpack_fail(5),
    verify_fail(6),
    no_patch_config(7),
    patch_parse_fail(8);

    private int code;

    DownloadError(int code)
    {
        this.code = code;
    }

    public int getCode()
    {
        return code;
    }
}
