/*
 * Wraps the live controller so that each call is logged at verbose level and then forwarded to the
 * superclass. Most calls catch MctoLiveControllerInvalidException and pass it to one shared
 * handler. That handler logs the message. When logging is enabled it also prints the trace and
 * rethrows the error as an unchecked RuntimeException; otherwise the failure is swallowed and the
 * call returns normally.
 */
package com.iqiyi.video.qyplayersdk.control;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.norvabex.player.livecontroller.IMctoLiveHandler;
import com.norvabex.player.livecontroller.LiveController;
import com.norvabex.player.livecontroller.MctoLiveControllerInvalidException;
import com.norvabex.player.mctoplayer.MctoPlayerMovieParams;
import com.norvabex.player.mctoplayer.MctoPlayerUserInfo;

public class LiveControllerDecorator extends LiveController {

	/**
	 * With logging enabled, an invalid-controller state stops the caller through an unchecked
	 * exception. With logging off, no error reaches the caller, so any method with a return value
	 * must supply its own fallback, as GetServerTime does.
	 */
	private void handleException(MctoLiveControllerInvalidException e) {
		PlayerLog.debug("PLAY_SDK_CORE_API", "[LiveControllerDecorator]", e.getMessage());
		if (PlayerLog.isLogEnabled()) {
			e.printStackTrace();
			throw new RuntimeException("MctoLiveControllerInvalidException:" + e.getMessage());
		}
	}

	@Override
	public long GetServerTime() {
		PlayerLog.verbose("PLAY_SDK_CORE_API", "[LiveControllerDecorator]", "-- GetServerTime --  ");
		try {
			return super.GetServerTime();
		} catch (MctoLiveControllerInvalidException e) {
			handleException(e);
			// Reached only when logging is disabled, because otherwise handleException throws;
			// callers then receive 0 in place of a server time.
			return 0;
		}
	}

	@Override
	public void Initialize(IMctoLiveHandler handler) {
		PlayerLog.verbose("PLAY_SDK_CORE_API", "[LiveControllerDecorator]", "-- Initialize -- handler = ", handler);
		// Unlike the wrapped calls, this method and Release forward with no catch block.
		super.Initialize(handler);
	}

	@Override
	public void Prepare(MctoPlayerMovieParams params, MctoPlayerUserInfo user_info) {
		PlayerLog.verbose("PLAY_SDK_CORE_API", "[LiveControllerDecorator]", "-- Prepare -- params = ", params, " ; user info = ", user_info);
		try {
			super.Prepare(params, user_info);
		} catch (MctoLiveControllerInvalidException e) {
			handleException(e);
		}
	}

	@Override
	public void RegisterPumaPlayer(long player_id) {
		PlayerLog.verbose("PLAY_SDK_CORE_API", "[LiveControllerDecorator]", "-- RegisterPumaPlayer -- player_id = ", player_id);
		try {
			super.RegisterPumaPlayer(player_id);
		} catch (MctoLiveControllerInvalidException e) {
			handleException(e);
		}
	}

	@Override
	public void Release() {
		PlayerLog.verbose("PLAY_SDK_CORE_API", "[LiveControllerDecorator]", "-- Release --  ");
		super.Release();
	}

	@Override
	public void SetLiveMessage(int msg_type, String msg_param) {
		PlayerLog.verbose("PLAY_SDK_CORE_API", "[LiveControllerDecorator]", "-- SetLiveMessage --  msg_type = ", msg_type, " ; msg_param = ", msg_param);
		try {
			super.SetLiveMessage(msg_type, msg_param);
		} catch (MctoLiveControllerInvalidException e) {
			handleException(e);
		}
	}

	@Override
	public void SetLiveStatus(int state) {
		PlayerLog.verbose("PLAY_SDK_CORE_API", "[LiveControllerDecorator]", "-- SetLiveStatus --  state = ", state);
		try {
			super.SetLiveStatus(state);
		} catch (MctoLiveControllerInvalidException e) {
			handleException(e);
		}
	}

	@Override
	public void Stop() {
		PlayerLog.verbose("PLAY_SDK_CORE_API", "[LiveControllerDecorator]", "-- Stop --  ");
		try {
			super.Stop();
		} catch (MctoLiveControllerInvalidException e) {
			handleException(e);
		}
	}

}
