/*
 * Stand-in for the native library JNITools that the plugin container supplies on its host.
 * It implements the native methods of com.torvevia.jni.tools.internal.JNIFacade on Linux: the
 * environment and process calls go to the operating system, and the registry, the container
 * properties and the admin parameters are kept in files below the folder that the environment
 * variable JNITOOLS_ROOT names.
 */
#include <errno.h>
#include <limits.h>
#include <signal.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/resource.h>
#include <sys/stat.h>
#include <time.h>
#include <unistd.h>

#include "com_torvevia_jni_tools_internal_JNIFacade.h"

#define CALL_STATUS_SUCCEEDED 1
#define CALL_STATUS_FAILED 2

/**
 * Set the error code, and the error message when one is given, of a JNIToolsCallStatus
 */
static void setStatus(JNIEnv *env, jobject status, int errorCode, const char *errorMessage)
{
   jclass statusClass = (*env)->GetObjectClass(env, status);

   (*env)->CallVoidMethod(env, status, (*env)->GetMethodID(env, statusClass, "setErrorCode", "(I)V"), errorCode);
   if (errorMessage != NULL)
   {
      (*env)->CallVoidMethod(env, status,
                             (*env)->GetMethodID(env, statusClass, "setErrorMessage", "(Ljava/lang/String;)V"),
                             (*env)->NewStringUTF(env, errorMessage));
   }
}

static void succeed(JNIEnv *env, jobject status)
{
   setStatus(env, status, CALL_STATUS_SUCCEEDED, NULL);
}

/**
 * Mark the call failed with a printf-style message
 */
static void fail(JNIEnv *env, jobject status, const char *format, ...)
{
   char message[PATH_MAX + 256];
   va_list args;

   va_start(args, format);
   vsnprintf(message, sizeof message, format, args);
   va_end(args);
   setStatus(env, status, CALL_STATUS_FAILED, message);
}

/**
 * Create every folder of path that stands before its last '/'
 * @return 1, or 0 when a folder could not be created and the call was marked failed
 */
static int makeParents(JNIEnv *env, jobject status, char *path)
{
   char *slash;

   for (slash = strchr(path + 1, '/'); slash != NULL; slash = strchr(slash + 1, '/'))
   {
      int failed;

      *slash = '\0';
      failed = mkdir(path, 0777) != 0 && errno != EEXIST;
      if (failed)
      {
         fail(env, status, "unable to create the folder %s: %s", path, strerror(errno));
      }
      *slash = '/';
      if (failed)
      {
         return 0;
      }
   }
   return 1;
}

/**
 * Build "<root>/<name>", the root being the absolute JNITOOLS_ROOT, created when missing
 * @return 1, or 0 when the call was marked failed
 */
static int rootPath(JNIEnv *env, jobject status, char *path, const char *name)
{
   const char *root = getenv("JNITOOLS_ROOT");
   char folder[PATH_MAX];
   char absolute[PATH_MAX];

   if (root == NULL || root[0] == '\0')
   {
      fail(env, status, "JNITOOLS_ROOT is not set");
      return 0;
   }
   snprintf(folder, sizeof folder, "%s/", root);
   if (!makeParents(env, status, folder))
   {
      return 0;
   }
   if (realpath(root, absolute) == NULL)
   {
      fail(env, status, "unable to resolve %s: %s", root, strerror(errno));
      return 0;
   }
   snprintf(path, PATH_MAX, "%s%s%s", absolute, name[0] == '\0' ? "" : "/", name);
   return 1;
}

/**
 * Read a file as UTF-8 into a Java string. When the file does not exist, the call fails with
 * missingMessage, or, when that is NULL, succeeds and fallback is returned.
 * @return the content, or NULL when the call failed
 */
static jstring readFile(JNIEnv *env, jobject status, const char *path, jstring fallback, const char *missingMessage)
{
   FILE *file = fopen(path, "rb");
   char *content = NULL;
   size_t size = 0;
   size_t length;
   char block[4096];
   jbyteArray bytes;
   jclass stringClass;
   jstring result;

   if (file == NULL)
   {
      if (errno != ENOENT)
      {
         fail(env, status, "unable to read %s: %s", path, strerror(errno));
         return NULL;
      }
      if (missingMessage != NULL)
      {
         fail(env, status, "%s", missingMessage);
         return NULL;
      }
      succeed(env, status);
      return fallback;
   }
   while ((length = fread(block, 1, sizeof block, file)) > 0)
   {
      content = realloc(content, size + length);
      memcpy(content + size, block, length);
      size += length;
   }
   if (ferror(file))
   {
      fail(env, status, "unable to read %s: %s", path, strerror(errno));
      fclose(file);
      free(content);
      return NULL;
   }
   fclose(file);

   bytes = (*env)->NewByteArray(env, size);
   (*env)->SetByteArrayRegion(env, bytes, 0, size, (const jbyte *)content);
   free(content);
   stringClass = (*env)->FindClass(env, "java/lang/String");
   result = (*env)->NewObject(env, stringClass,
                              (*env)->GetMethodID(env, stringClass, "<init>", "([BLjava/lang/String;)V"),
                              bytes, (*env)->NewStringUTF(env, "UTF-8"));
   succeed(env, status);
   return result;
}

/**
 * Write a Java string as UTF-8 to a file, creating its folders
 */
static void writeFile(JNIEnv *env, jobject status, char *path, jstring value)
{
   jclass stringClass = (*env)->GetObjectClass(env, value);
   jbyteArray bytes = (jbyteArray)(*env)->CallObjectMethod(env, value,
                                                           (*env)->GetMethodID(env, stringClass, "getBytes", "(Ljava/lang/String;)[B"),
                                                           (*env)->NewStringUTF(env, "UTF-8"));
   jsize size = (*env)->GetArrayLength(env, bytes);
   jbyte *content;
   FILE *file;
   int written;

   if (!makeParents(env, status, path))
   {
      return;
   }
   file = fopen(path, "wb");
   if (file == NULL)
   {
      fail(env, status, "unable to write %s: %s", path, strerror(errno));
      return;
   }
   content = (*env)->GetByteArrayElements(env, bytes, NULL);
   written = fwrite(content, 1, size, file) == (size_t)size;
   (*env)->ReleaseByteArrayElements(env, bytes, content, JNI_ABORT);
   if (fclose(file) != 0 || !written)
   {
      fail(env, status, "unable to write %s: %s", path, strerror(errno));
      return;
   }
   succeed(env, status);
}

/**
 * Build the file of a registry value: "<root>/registry/<keyPath, each '\' as '/'>/<valueName>"
 * @return 1, or 0 when the call was marked failed
 */
static int registryPath(JNIEnv *env, jobject status, char *path, jstring keyPath, jstring valueName)
{
   const char *key = (*env)->GetStringUTFChars(env, keyPath, NULL);
   const char *value = (*env)->GetStringUTFChars(env, valueName, NULL);
   char name[PATH_MAX];
   char *c;

   snprintf(name, sizeof name, "registry/%s", key);
   for (c = name; *c != '\0'; c++)
   {
      if (*c == '\\')
      {
         *c = '/';
      }
   }
   snprintf(name + strlen(name), sizeof name - strlen(name), "/%s", value);
   (*env)->ReleaseStringUTFChars(env, keyPath, key);
   (*env)->ReleaseStringUTFChars(env, valueName, value);
   return rootPath(env, status, path, name);
}

/**
 * Build the file of a container property: "<root>/properties/<key>"
 * @return 1, or 0 when the call was marked failed
 */
static int propertyPath(JNIEnv *env, jobject status, char *path, jstring key)
{
   const char *chars = (*env)->GetStringUTFChars(env, key, NULL);
   char name[PATH_MAX];

   snprintf(name, sizeof name, "properties/%s", chars);
   (*env)->ReleaseStringUTFChars(env, key, chars);
   return rootPath(env, status, path, name);
}

/**
 * Read an XML file below the root, "<container/>" when it is missing
 */
static jstring readXml(JNIEnv *env, jobject status, const char *name)
{
   char path[PATH_MAX];

   if (!rootPath(env, status, path, name))
   {
      return NULL;
   }
   return readFile(env, status, path, (*env)->NewStringUTF(env, "<container/>"), NULL);
}

static void writeXml(JNIEnv *env, jobject status, const char *name, jstring xml)
{
   char path[PATH_MAX];

   if (rootPath(env, status, path, name))
   {
      writeFile(env, status, path, xml);
   }
}

/**
 * Check a process id: 0 and negative ids mean process groups to kill()
 * @return 1, or 0 when the call was marked failed
 */
static int checkProcessId(JNIEnv *env, jobject status, jint pId)
{
   if (pId <= 0)
   {
      fail(env, status, "invalid process id %d", (int)pId);
      return 0;
   }
   return 1;
}

JNIEXPORT jstring JNICALL Java_com_torvevia_jni_tools_internal_JNIFacade_getRegistryKeyValue
  (JNIEnv *env, jobject self, jstring keyPath, jstring valueName, jstring defaultValue, jobject status)
{
   char path[PATH_MAX];

   if (!registryPath(env, status, path, keyPath, valueName))
   {
      return NULL;
   }
   return readFile(env, status, path, defaultValue, NULL);
}

JNIEXPORT void JNICALL Java_com_torvevia_jni_tools_internal_JNIFacade_updateRegistryKeyValue
  (JNIEnv *env, jobject self, jstring keyPath, jstring valueName, jstring value, jobject status)
{
   char path[PATH_MAX];

   if (registryPath(env, status, path, keyPath, valueName))
   {
      writeFile(env, status, path, value);
   }
}

JNIEXPORT jstring JNICALL Java_com_torvevia_jni_tools_internal_JNIFacade_getRootStorageDirectory
  (JNIEnv *env, jobject self, jobject status)
{
   char path[PATH_MAX];

   if (!rootPath(env, status, path, ""))
   {
      return NULL;
   }
   succeed(env, status);
   return (*env)->NewStringUTF(env, path);
}

JNIEXPORT jstring JNICALL Java_com_torvevia_jni_tools_internal_JNIFacade_getTemporaryDirectory
  (JNIEnv *env, jobject self, jobject status)
{
   char path[PATH_MAX];

   if (!rootPath(env, status, path, "tmp/") || !makeParents(env, status, path))
   {
      return NULL;
   }
   path[strlen(path) - 1] = '\0';
   succeed(env, status);
   return (*env)->NewStringUTF(env, path);
}

JNIEXPORT jint JNICALL Java_com_torvevia_jni_tools_internal_JNIFacade_getProcessId
  (JNIEnv *env, jobject self, jobject status)
{
   succeed(env, status);
   return getpid();
}

JNIEXPORT jdouble JNICALL Java_com_torvevia_jni_tools_internal_JNIFacade_getCPUTime
  (JNIEnv *env, jobject self, jobject status)
{
   struct rusage usage;

   if (getrusage(RUSAGE_SELF, &usage) != 0)
   {
      fail(env, status, "unable to get the CPU time: %s", strerror(errno));
      return 0;
   }
   succeed(env, status);
   return usage.ru_utime.tv_sec + usage.ru_stime.tv_sec
          + (usage.ru_utime.tv_usec + usage.ru_stime.tv_usec) / 1000000.0;
}

JNIEXPORT jdouble JNICALL Java_com_torvevia_jni_tools_internal_JNIFacade_getVMSize
  (JNIEnv *env, jobject self, jobject status)
{
   FILE *file = fopen("/proc/self/status", "r");
   char line[256];
   long kiloBytes;

   if (file == NULL)
   {
      fail(env, status, "unable to read /proc/self/status: %s", strerror(errno));
      return 0;
   }
   while (fgets(line, sizeof line, file) != NULL)
   {
      if (sscanf(line, "VmSize: %ld", &kiloBytes) == 1)
      {
         fclose(file);
         succeed(env, status);
         return kiloBytes / 1024.0;
      }
   }
   fclose(file);
   fail(env, status, "no VmSize in /proc/self/status");
   return 0;
}

JNIEXPORT void JNICALL Java_com_torvevia_jni_tools_internal_JNIFacade_setContainerProperty
  (JNIEnv *env, jobject self, jstring key, jstring value, jobject status)
{
   char path[PATH_MAX];

   if (propertyPath(env, status, path, key))
   {
      writeFile(env, status, path, value);
   }
}

JNIEXPORT jstring JNICALL Java_com_torvevia_jni_tools_internal_JNIFacade_getContainerProperty
  (JNIEnv *env, jobject self, jstring key, jobject status)
{
   char path[PATH_MAX];
   char missingMessage[PATH_MAX];
   const char *chars;

   if (!propertyPath(env, status, path, key))
   {
      return NULL;
   }
   chars = (*env)->GetStringUTFChars(env, key, NULL);
   snprintf(missingMessage, sizeof missingMessage, "no container property %s", chars);
   (*env)->ReleaseStringUTFChars(env, key, chars);
   return readFile(env, status, path, NULL, missingMessage);
}

JNIEXPORT jboolean JNICALL Java_com_torvevia_jni_tools_internal_JNIFacade_isProcessAlive
  (JNIEnv *env, jobject self, jint pId, jobject status)
{
   if (!checkProcessId(env, status, pId))
   {
      return JNI_FALSE;
   }
   if (kill(pId, 0) == 0 || errno == EPERM)
   {
      succeed(env, status);
      return JNI_TRUE;
   }
   if (errno == ESRCH)
   {
      succeed(env, status);
      return JNI_FALSE;
   }
   fail(env, status, "unable to signal the process %d: %s", (int)pId, strerror(errno));
   return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_torvevia_jni_tools_internal_JNIFacade_killProcess
  (JNIEnv *env, jobject self, jint pId, jint waitingTime, jobject status)
{
   struct timespec tenMilliseconds = { 0, 10000000 };
   jint waited;

   if (!checkProcessId(env, status, pId))
   {
      return JNI_FALSE;
   }
   if (kill(pId, SIGTERM) != 0)
   {
      if (errno == ESRCH)
      {
         succeed(env, status);
         return JNI_FALSE;
      }
      fail(env, status, "unable to terminate the process %d: %s", (int)pId, strerror(errno));
      return JNI_FALSE;
   }
   for (waited = 0; waited < waitingTime && kill(pId, 0) == 0; waited += 10)
   {
      nanosleep(&tenMilliseconds, NULL);
   }
   if (kill(pId, 0) == 0 && kill(pId, SIGKILL) != 0 && errno != ESRCH)
   {
      fail(env, status, "unable to kill the process %d: %s", (int)pId, strerror(errno));
      return JNI_FALSE;
   }
   succeed(env, status);
   return JNI_TRUE;
}

JNIEXPORT jstring JNICALL Java_com_torvevia_jni_tools_internal_JNIFacade_getPluginNames
  (JNIEnv *env, jobject self, jobject status)
{
   return readXml(env, status, "plugins.xml");
}

JNIEXPORT jstring JNICALL Java_com_torvevia_jni_tools_internal_JNIFacade_getContainerAdminParameters
  (JNIEnv *env, jobject self, jobject status)
{
   return readXml(env, status, "container.xml");
}

JNIEXPORT jstring JNICALL Java_com_torvevia_jni_tools_internal_JNIFacade_getPluginAdminParameters
  (JNIEnv *env, jobject self, jobject status)
{
   return readXml(env, status, "plugins.xml");
}

JNIEXPORT void JNICALL Java_com_torvevia_jni_tools_internal_JNIFacade_updateContainerAdminParameters
  (JNIEnv *env, jobject self, jstring paramListXmlStr, jobject status)
{
   writeXml(env, status, "container.xml", paramListXmlStr);
}

JNIEXPORT void JNICALL Java_com_torvevia_jni_tools_internal_JNIFacade_updatePluginAdminParameters
  (JNIEnv *env, jobject self, jstring paramListXmlStr, jobject status)
{
   writeXml(env, status, "plugins.xml", paramListXmlStr);
}
