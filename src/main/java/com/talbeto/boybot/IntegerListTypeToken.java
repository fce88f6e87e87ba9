package com.talbeto.boybot;

import com.google.common.reflect.TypeToken;

import java.util.ArrayList;

//special class for serialize collections of particular type
@SuppressWarnings("serial")
public class IntegerListTypeToken  extends TypeToken<ArrayList<Integer>> { }
