/*
 * Stand-in for libun7z, the native 7z extractor that cn.alletia.nga.plugin.util.AndUn7z loads:
 * un7zip(archive, dir) extracts the archive into dir by running the system's 7z tool
 * ("7z x -y -o<dir> <archive>", Debian package p7zip-full); it returns 0 on success, else the
 * tool's exit code (or -1 when the tool could not be run).
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <fcntl.h>
#include <spawn.h>
#include <sys/wait.h>

extern char **environ;

JNIEXPORT jint JNICALL Java_cn_alletia_nga_plugin_util_AndUn7z_un7zip(JNIEnv *env, jclass cls, jstring filepath, jstring dir)
{
	const char *archive = (*env)->GetStringUTFChars(env, filepath, NULL);
	const char *out = (*env)->GetStringUTFChars(env, dir, NULL);
	size_t len = strlen(out) + 3;
	char *outArg = malloc(len);
	int result = -1;
	pid_t pid;
	posix_spawn_file_actions_t actions;
	char *argv[6];

	snprintf(outArg, len, "-o%s", out);
	posix_spawn_file_actions_init(&actions);
	posix_spawn_file_actions_addopen(&actions, 1, "/dev/null", O_WRONLY, 0);
	posix_spawn_file_actions_addopen(&actions, 2, "/dev/null", O_WRONLY, 0);
	argv[0] = "7z";
	argv[1] = "x";
	argv[2] = "-y";
	argv[3] = outArg;
	argv[4] = (char *) archive;
	argv[5] = NULL;
	if (posix_spawnp(&pid, "7z", &actions, NULL, argv, environ) == 0) {
		int status;
		if (waitpid(pid, &status, 0) == pid && WIFEXITED(status)) {
			result = WEXITSTATUS(status);
		}
	}
	posix_spawn_file_actions_destroy(&actions);
	free(outArg);
	(*env)->ReleaseStringUTFChars(env, filepath, archive);
	(*env)->ReleaseStringUTFChars(env, dir, out);
	return result;
}
