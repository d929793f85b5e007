/*
 * Result callback for ApolloSoLoader.prepare: success receives the library directory, and error
 * receives a message.
 */
package cn.alletia.nga.plugin.video;

public  interface LoadCallback{
	void success(String localPath);
	void error(String errorMessage);
}
