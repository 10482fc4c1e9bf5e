/*
 * Holds per-request timeouts and retry flags and builds an ordered list of send policies that
 * drive successive attempts. buildPolicies must run first, because selectPolicy, retry and
 * addServerPolicy all use the list it creates, and it makes the first entry current. On each
 * failure, retry drops the current policy, counts the attempt and picks the first remaining policy
 * whose shouldRetry accepts the exception. It throws that exception when no policy fits. Each
 * policy is constructed with this manager.
 */
package org.velreren.net.dispatch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.velreren.net.NetworkConfig;
import org.velreren.net.Request;
import org.velreren.net.RequestLog;
import org.velreren.net.sendpolicy.BaseSendPolicy;
import org.velreren.net.sendpolicy.ChangeTimeoutSendPolicy;
import org.velreren.net.sendpolicy.DefaultSendPolicy;
import org.velreren.net.sendpolicy.FallbackToHttpSendPolicy;
import org.velreren.net.sendpolicy.GatewayFallbackSendPolicy;
import org.velreren.net.sendpolicy.GatewaySendPolicy;
import org.velreren.net.sendpolicy.Http11SendPolicy;
import org.velreren.net.sendpolicy.LocalCertificateSendPolicy;
import org.velreren.net.sendpolicy.MultiLinkTurboSendPolicy;
import org.velreren.net.sendpolicy.SuperPipeSendPolicy;
import org.velreren.net.exception.HttpException;
import org.velreren.net.okhttp.KeepAliveConfig;

/**
 * the logic of retry
 *   Retry times can not be greater than 10，超过10，则会抛出异常异常
 * 初始化下面参数的默认值，默认值大于0时使用默认值
 * writeTimeout，connectTimeout，readTimeout，backoffMultiplier
 */
@SuppressWarnings("WeakerAccess")
public class RetryPolicyManager {

	// 当前的Sendpolicy
	private BaseSendPolicy currentPolicy = null;
	// 当前重试的次数
	private int retryCount = 0;
	// 0.5f给sdk内默认使用
	private float backoffMultiplier;
	private int connectTimeout;
	private int readTimeout;
	private int writeTimeout;
	private int bizTime;
	//默认的参数值，只用于初始化
	public static int defaultBackoffMultiplier;
	public static int defaultConnectTimeout;
	public static int defaultReadTimeout;
	public static int defaultWriteTimeout;

	//多IP配置
	private boolean forceLocal = false;  // 在SSL握手时是否强制使用本地证书
	private boolean useBackupIp = false;  // 是否使用后备IP
	private boolean preferSystemDns = false;
	
	private boolean allowHostFallback = false; // 是否允许服务备域名切换
	private String fallbackHost = "";
	private boolean allowTimeoutRetry = false; // 是否运行超时重试

    //多次重试次数（加时）
    private int extraPolicies = 0;
    //是否有备域名
    private boolean hasBackupHost = false;

    //多链接：
    private boolean superPipe = false;
    private int serverPolicyCount = 0;
    
    private List<BaseSendPolicy> policies;
    
    public RetryPolicyManager() {
		// Static defaults are used only when positive; otherwise backoff is 0.5 and each timeout
		// 10000. Example: defaultReadTimeout 0 gives readTimeout 10000, while 5000 gives 5000.
		// defaultBackoffMultiplier is an int, so a configured default can only be a whole number.
		this.backoffMultiplier =
				(defaultBackoffMultiplier > 0 ? defaultBackoffMultiplier: 0.5f);
		this.connectTimeout = defaultConnectTimeout > 0 ? defaultConnectTimeout : 10000;
		this.readTimeout = defaultReadTimeout > 0 ? defaultReadTimeout: 10000;
		this.writeTimeout = defaultWriteTimeout > 0 ? defaultWriteTimeout : 10000;
	}

	public float getBackoffMultiplier() {
		return backoffMultiplier;
	}

	public int getConnectTimeout() {
		return connectTimeout;
	}

	public int getReadTimeout() {
		return readTimeout;
	}

	public void setWriteTimeout(int writeTimeout) { this.writeTimeout = writeTimeout; }

	public int getWriteTimeout() {
		return writeTimeout;
	}

	public int getExtraPolicies() {
		return extraPolicies;
	}

	public int getBizTime() {
		return bizTime;
	}

	public boolean isUseBackupIp() {
		return useBackupIp;
	}

	public boolean isForceLocal() {
		return forceLocal;
	}

    public boolean isSuperPipe() {
        return superPipe;
    }

    public void setUseBackupIp(boolean useBackupIp) {
		this.useBackupIp = useBackupIp;
	}

	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	public void setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
	}

	public BaseSendPolicy getCurrentPolicy() {
		return currentPolicy;
	}

	public void setExtraPolicies(int extraPolicies) {
		this.extraPolicies = extraPolicies;
	}

	public void setBizTime(int bizTime) {
		this.bizTime = bizTime;
	}

	/**
	 * 根据exception来筛选policy
	 * @param request
	 * @param exception
	 */
	public void selectPolicy(Request request, HttpException exception) {
        // With super pipe, keep-alive and sorting all on, the policies are reordered by their
        // natural ordering before each choice, so the first entry can change between calls.
        if (superPipe && KeepAliveConfig.keepAliveEnabled && NetworkConfig.getInstance().isSortingEnabled()) {
            Collections.sort(this.policies);
        }
		if (exception == null) {
			// 正常请求
			this.currentPolicy = policies.get(0);
			if (RequestLog.isDebug) {
				RequestLog.d("find policy of %s, seq = %d",
					currentPolicy.getClass().getSimpleName(), request.getSequence());
			}
		} else {
			// On failure, the first policy in list order whose shouldRetry accepts the exception
			// becomes current; if none does, currentPolicy becomes null, which retry treats as
			// final.
			for (int i = 0; i < policies.size(); i++) {
				BaseSendPolicy policy = policies.get(i);
				if (policy.shouldRetry(request, exception)) {
					this.currentPolicy = policy;
					if (RequestLog.isDebug) {
						RequestLog.d("find policy of %s, seq = %d",
							currentPolicy.getClass().getSimpleName(), request.getSequence());
					}
					return;
				}
			}
			this.currentPolicy = null;
		}
	}

	/**
	 * Prepares for another try. this just means we make a policy
	 */
	public void retry(Request request, HttpException e) throws HttpException {
		// The count rises before the limit check, so the tenth call throws and at most nine
		// retries can pick a new policy. With RequestLog.isDebug the limit raises a
		// RuntimeException wrapping the cause; otherwise the original exception is rethrown.
		retryCount++;
		if (retryCount >= 10) {
			if (RequestLog.isDebug) {
				throw new RuntimeException(
					"Too many retry for " + request.getUrl() + ", biz set time = " + getExtraPolicies(), e);
			} else {
				throw e;
			}
		}

		if (currentPolicy != null) {
			// The failed policy is removed so it cannot be chosen again; an empty list means every
			// policy has been used, and the exception is rethrown.
			policies.remove(currentPolicy);
		}
		if (policies.size() == 0) {
			throw e;
		}
		selectPolicy(request, e);
		if (currentPolicy == null) {
			throw e;
		}
    }

    public void setSuperPipe(boolean superPipe) {
        this.superPipe = superPipe;
    }

    //更具request和RetryPolicyManager的配置，构建对于的SendPolicy
    public void buildPolicies(Request request){
        if(policies != null){
            policies.clear();
        }
        policies = new ArrayList<>();
		// The first entry is the gateway policy under super pipe with keep-alive, otherwise the
		// default policy; requests limited to the default policy stop with this single entry.
		if (this.superPipe && KeepAliveConfig.keepAliveEnabled) {
			policies.add(new GatewaySendPolicy(this, 0));
		} else {
			policies.add(new DefaultSendPolicy(this));
		}
        if(request.useDefaultPolicyOnly()){
            currentPolicy = policies.get(0);
            return;
        }

        // extraPolicyIndex numbers only the multi-link, gateway fallback and change-timeout
        // policies, in insertion order, while the others get 0. Example: multi-link and gateway
        // fallback both added with extraPolicies 2 give indices 1, 2, 3 and 4.
        int extraPolicyIndex = 0;
        if(hasBackupHost && NetworkConfig.getMultiLinkTurbo()!= null) {
            //使用多链接
            policies.add(new MultiLinkTurboSendPolicy(this, ++extraPolicyIndex));
        }

		// GatewayFallbackSendPolicy的使用条件：开启网关长连接，且请求不是长连接请求
		if (this.superPipe && KeepAliveConfig.keepAliveEnabled && !KeepAliveConfig.isKeepAliveRequest(request)) {
			policies.add(new GatewayFallbackSendPolicy(this, ++extraPolicyIndex));
		}

        boolean https = "https".equals(request.getUri().getScheme());
        // The local-certificate policy is added only for https URIs with forceLocal set.
        if(https && isForceLocal()){
            policies.add(new LocalCertificateSendPolicy(this, 0));
        }

        if (isUseBackupIp() || preferSystemDns) {
            // add FallbackToHttpSendPolicy if fallback to app specific ip
            policies.add(new FallbackToHttpSendPolicy(this, 0));
        }

        if (allowTimeoutRetry) {
            policies.add(new Http11SendPolicy(this, 0));
        }

        // One change-timeout policy is appended per extra policy, so extraPolicies 0 adds none.
        for (int i = 0; i < extraPolicies; ++i) {
            policies.add(new ChangeTimeoutSendPolicy(this, ++extraPolicyIndex));
        }

        if (allowHostFallback && NetworkConfig.getInstance().isSuperPipeEnabled()) {
            policies.add(new SuperPipeSendPolicy(this, fallbackHost));
        }
        currentPolicy = policies.get(0);
    }

	public void setForceLocal(boolean forceLocal) {
		this.forceLocal = forceLocal;
	}

	public void addServerPolicy(int serverCount) {
		// Adds at most one super-pipe policy per call, and only while serverCount exceeds the
		// number already added here. Example: serverCount 3 with none added appends one and sets
		// the count to 1, so two more calls are needed to reach 3.
		if (NetworkConfig.getInstance().isSuperPipeEnabled() && serverCount > this.serverPolicyCount) {
			policies.add(new SuperPipeSendPolicy(this, fallbackHost));
			this.serverPolicyCount++;
		}
	}
}
