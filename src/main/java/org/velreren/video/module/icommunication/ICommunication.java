package org.velreren.video.module.icommunication;

/** A module reached through the module bus: beans in, data or callbacks out. */
public interface ICommunication<T> {
    <V> V getDataFromModule(T bean);

    void sendDataToModule(T bean);

    <V> void sendDataToModule(T bean, Callback<V> callback);

    <V> V getDataFromHostProcessModule(T bean);

    void sendDataToHostProcessModule(T bean);
}
