/*
 * Orders methods by ascending Index annotation value, so every method compared must carry that
 * annotation; a missing one is null here.
 */
package com.lanladex.roof.capabilities;

import com.lanladex.roof.rpc.Index;

import java.lang.reflect.Method;
import java.util.Comparator;

class MethodIndexComparator implements Comparator<Method> {

	@Override
	public int compare(Method method1, Method method2) {
		Index index1 = method1.getAnnotation(Index.class);
		Index index2 = method2.getAnnotation(Index.class);
		return index1.value() - index2.value();
	}
}
