/*
 * Forwards game-center calls by reflection to a class whose name comes from ClassMethodUtil. The
 * class is resolved once, when the singleton is built. Each forwarding method looks up a method
 * declared on that class, either by a name ClassMethodUtil supplies or by the name it is given. It
 * then invokes that method on a fresh instance made with the no-argument constructor and drops any
 * return value. Failures are only printed, so a missing class or method turns each call into a
 * silent no-op.
 */
package com.telrelix.gamecenter.sdk.offline.biz;

import com.telrelix.gamecenter.sdk.offline.utils.ClassMethodUtil;

import java.lang.reflect.Method;

public class JavaInterface
{
	private static JavaInterface instance = null;
	private Class<?> cls = null;

	private JavaInterface()
	{
		try
		{
			// If the name does not resolve, cls stays null and every method below skips its call.
			cls = Class.forName(ClassMethodUtil.getInstantce().getClassName());
		} catch (ClassNotFoundException e)
		{
			e.printStackTrace();
			cls = null;
		}
	}

	public static JavaInterface getInstance()
	{
		if (instance == null)
		{
			instance = new JavaInterface();
		}
		return instance;
	}

	public void commonMethod(String methodName, String param)
	{
		try
		{
			if (cls != null)
			{
				Method m = null;
				Object[] args;
				// Null or empty param selects the no-argument overload: commonMethod("x", "")
				// invokes x(), while commonMethod("x", "5") invokes x(String) with "5".
				if (param == null || "".equals(param))
				{
					// 无参数时调用无参方法
					m = cls.getDeclaredMethod(methodName);
					args = new Object[0];
				}
				else
				{
					m = cls.getDeclaredMethod(methodName, String.class);
					args = new Object[] { param };
				}
				// getDeclaredMethod finds only methods declared on cls itself, not inherited ones.
				// A new instance is made per call, so instance fields set by one call are not seen
				// by the next.
				m.invoke(cls.newInstance(), args);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void gameFight(String fightType)
	{
		try
		{
			if (cls != null)
			{
				Method m = cls.getDeclaredMethod(ClassMethodUtil.getInstantce().getGamefightMethod(), String.class);
				m.invoke(cls.newInstance(), fightType);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void discount(String strDiscount)
	{
		try
		{
			if (cls != null)
			{
				Method m = cls.getDeclaredMethod(ClassMethodUtil.getInstantce().getDiscount(), String.class);
				m.invoke(cls.newInstance(), strDiscount);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void discountForTree(String strDiscount)
	{
		try
		{
			if (cls != null)
			{
				Method m = cls.getDeclaredMethod(ClassMethodUtil.getInstantce().getDiscountForTree(), String.class);
				m.invoke(cls.newInstance(), strDiscount);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void addUserItem(String item)
	{
		try
		{
			if (cls != null)
			{
				Method m = cls.getDeclaredMethod(ClassMethodUtil.getInstantce().getAddUserItem(), String.class);
				m.invoke(cls.newInstance(), item);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void jumpIntoGameType(String type)
	{
		try
		{
			if (cls != null)
			{
				Method m = cls.getDeclaredMethod(ClassMethodUtil.getInstantce().getJumpIntoGameType(), String.class);
				m.invoke(cls.newInstance(), type);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void getNeverReadMailNum()
	{
		try
		{
			if (cls != null)
			{
				Method m = cls.getDeclaredMethod(ClassMethodUtil.getInstantce().getGetNeverReadMailNum());
				m.invoke(cls.newInstance());
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
